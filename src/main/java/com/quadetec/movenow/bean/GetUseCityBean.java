/*
 * Wraps the list of opened cities: a result code, then a data block whose rows each give a city's
 * id, name, parent province id, level and pinyin initial. It extends BaseMessage, and reading goes
 * from getCode() to getData().getRows(), where data or rows stay null unless filled.
 */
package com.quadetec.movenow.bean;

import com.quadetec.movenow.http.BaseMessage;

import java.util.List;

/**
 * 开通的城市列表
 */
public class GetUseCityBean extends BaseMessage {

	private int code;  //大于0为成功
	private GetUseCityMessage data;

	public int getCode() {
		return code;
	}

	public GetUseCityMessage getData() {
		return data;
	}

	public static class GetUseCityMessage {

		private List<UseCityBean> rows;

		public List<UseCityBean> getRows() {
			return rows;
		}

		/**
		 * 城市
		 */
		public static class UseCityBean {

			private String id;
			private String name;
			private String upid;  //省份ID
			private String level;
			private String initial;  //拼音首字母

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getUpid() {
				return upid;
			}

			public String getLevel() {
				return level;
			}

			public String getInitial() {
				return initial;
			}

		}

	}

}
