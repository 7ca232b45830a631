package com.jalmelio.application.standard.classinterface;

import com.jalmelio.application.standard.bean.BeanInterface;

/**
 * Receives the recommendations a request returned (null when it failed).
 */
public interface RecommendCallBack {

	void appendCachedRecommendData(BeanInterface bean);

	void appendCachedRecommendData(BeanInterface bean, int key);
}
