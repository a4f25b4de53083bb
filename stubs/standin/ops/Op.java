// Stand-in server: one op of the app API stand-in.
package standin.ops;

/** Answers one op: the reply text (Reply.ok / Reply.error) computed from the request and the store. */
public interface Op {
	String answer(Request request) throws Exception;
}
