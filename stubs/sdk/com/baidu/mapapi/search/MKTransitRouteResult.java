/* Stand-in for the Baidu map SDK's MKTransitRouteResult: only a callback parameter type; the stand-in never sends one (stubs/sdk). */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
