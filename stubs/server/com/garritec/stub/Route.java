package com.garritec.stub;

/** One endpoint: computes the reply from the request and the server's state. */
public interface Route {

	Reply handle(Req r) throws Exception;
}
