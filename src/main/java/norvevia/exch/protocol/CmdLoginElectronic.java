package norvevia.exch.protocol;

/** The broker login again, agreeing to the electronic contract the first login asked for (resCode 9777). */
public class CmdLoginElectronic extends CmdLogin {

	public CmdLoginElectronic() {
		super(1101);
		// The same 1101 login, sent with the agreement flag set.
		agreeElectronicSign = true;
	}
}
