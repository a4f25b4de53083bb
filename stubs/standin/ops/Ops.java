// Stand-in server: a part's group of app API ops (standin.ops.<Part>Ops, loaded by name by AppApiServer).
package standin.ops;

import java.util.Map;

import standin.AppApiServer;

public interface Ops {
	/** Puts this part's ops in the table, by op name. */
	void register(Map<String, Op> table);

	/** Adds other paths (other hosts' pages) to the server; most parts have none. */
	default void mount(AppApiServer server) {
	}
}
