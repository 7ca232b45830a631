package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.BeanInterface;

/**
 * Turns one answer of the old API (JSON text) into its bean.
 */
public interface BaseParser<T extends BeanInterface> {

	T getHomeDownLoadUrl(String urlContent);
}
