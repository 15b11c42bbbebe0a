/* Stand-in for the Baidu map SDK's SearchResult: base of search answers, with an error value (stubs/sdk). */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
