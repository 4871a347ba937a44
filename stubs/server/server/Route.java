package server;

/**
 * One server path of the stand-in server: takes the parsed request, gives the reply.
 */
public interface Route {

	Reply handle(Req req) throws Exception;

	/** A path for signed-in users: gets the session's user as well. */
	interface Signed {
		Reply handle(Req req, User me) throws Exception;
	}

	/** A signed-in path whose reply is the JSON object it gives. */
	interface SignedJson {
		com.google.gson.JsonObject handle(Req req, User me) throws Exception;
	}

	/**
	 * The route that answers Reply.noSession() to a request without a session, and otherwise runs
	 * the handler while holding the area's lock.
	 */
	static Route signedIn(Store store, Object lock, Signed handler) {
		return req -> {
			User me = store.currentUser(req);
			if (me == null) {
				return Reply.json(Reply.noSession());
			}
			synchronized (lock) {
				return handler.handle(req, me);
			}
		};
	}

	static Route signedInJson(Store store, Object lock, SignedJson handler) {
		return signedIn(store, lock, (req, me) -> Reply.json(handler.handle(req, me)));
	}
}
