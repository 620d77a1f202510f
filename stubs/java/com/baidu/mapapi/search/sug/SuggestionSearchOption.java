// Stand-in for the Baidu map SDK's SuggestionSearchOption: a keyword and the city to look in ("" for all).
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

	public String keyword;
	public String city;

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}
}
