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

	public void setCode(int code) {
		this.code = code;
	}

	public GetUseCityMessage getData() {
		return data;
	}

	public void setData(GetUseCityMessage data) {
		this.data = data;
	}

	public static class GetUseCityMessage {

		private List<UseCityBean> rows;

		public List<UseCityBean> getRows() {
			return rows;
		}

		public void setRows(List<UseCityBean> rows) {
			this.rows = rows;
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

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getUpid() {
				return upid;
			}

			public void setUpid(String upid) {
				this.upid = upid;
			}

			public String getLevel() {
				return level;
			}

			public void setLevel(String level) {
				this.level = level;
			}

			public String getInitial() {
				return initial;
			}

			public void setInitial(String initial) {
				this.initial = initial;
			}

		}

	}

}
