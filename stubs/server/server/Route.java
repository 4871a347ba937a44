package server;

/**
 * One server path of the stand-in server: takes the parsed request, gives the reply.
 */
public interface Route {

	Reply handle(Req req) throws Exception;
}
