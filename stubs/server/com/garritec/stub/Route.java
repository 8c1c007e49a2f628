// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

/** One endpoint: computes the reply from the request and the server's state. */
public interface Route {

	Reply handle(Req r) throws Exception;
}
