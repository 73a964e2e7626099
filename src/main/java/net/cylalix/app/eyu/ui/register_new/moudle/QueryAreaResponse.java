/*
 * Two public fields whose names match the answer's JSON keys.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.util.List;

/**
 * The area list: {"result":"000000","areaCodeVoList":[area...]}.
 */
public class QueryAreaResponse {
	public String result;
	public List<AreaModel> areaCodeVoList;
}
