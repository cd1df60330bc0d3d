/*
 * Plain holder that OtherConfigReceiver fills with fastjson from the integral_config object;
 * fields bind by key, and an absent key leaves an int at 0 or a list or string null.
 */
package com.fenralia.app.model.news;

import java.util.List;

public class IntegralConfig {

	public int zhengce_least_duration_4;
	public int gongyi_least_duration_4;
	public int paper_least_duration_1;
	public int book_least_duration_1;

	public int videoLeastDuration1;
	public int liveLeastDuration1;
	public int audio_least_duration_1;
	public List<Integer> enableList1;
	public int videoLeastDuration4;
	public int liveLeastDuration4;
	public int audio_least_duration_4;
	public List<Integer> enableList4;
	public String demonstration;

}
