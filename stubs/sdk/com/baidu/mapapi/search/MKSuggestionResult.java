/* Stand-in for the Baidu map SDK's MKSuggestionResult: only a callback parameter type; the stand-in never sends one (stubs/sdk). */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
