// Part of the Baidu map SDK stand-in: the suggestion-search engine that SuggestionSearch runs.
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.SearchType;

public class b
  extends com.baidu.platform.base.a
  implements a
{
  OnGetSuggestionResultListener b = null;
  
  @Override
  public void a()
  {
    this.b = null;
  }
  
  @Override
  public void a(OnGetSuggestionResultListener listener)
  {
    this.b = listener;
  }
  
  @Override
  public boolean a(SuggestionSearchOption option)
  {
    // A fresh instance is assigned on every suggestion request, so settings from an earlier
    // request never carry over.
    this.a = new c();
    this.a.a(new b$1(this));
    this.a.a(SearchType.SUGGESTION_SEARCH_TYPE);
    return a(new d(option));
  }
}
