package com.lanmelor.details.been.article;

import com.lanmelor.details.been.BaseData;
import com.lanmelor.details.been.BaseMode;

/**
 * An author's article list (articles, videos, audio, live, dynamics by menu):
 * {"state":true,"data":{"meta":[..],"paging":{..}}}.
 */
public class ArticleListMode extends BaseMode<BaseData> {
}
