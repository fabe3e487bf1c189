package com.quadetec.movenow.bean;

import java.util.List;

/**
 * 会员卡兑换码
 */
public class CardRedemptionCodeMessage {

	private int code;  //大于0为成功
	private CardRedemptionMessage data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public CardRedemptionMessage getData() {
		return data;
	}

	public void setData(CardRedemptionMessage data) {
		this.data = data;
	}

	public static class CardRedemptionMessage {

		private List<CardRedempMessage> row;

		public List<CardRedempMessage> getRow() {
			return row;
		}

		public void setRow(List<CardRedempMessage> row) {
			this.row = row;
		}

		/**
		 * 一张会员卡
		 */
		public static class CardRedempMessage {

			private String card_name;
			private String stadium_name;
			private String amount;
			private String logo;
			private List<CodeMessage> code;  //兑换码

			public String getCard_name() {
				return card_name;
			}

			public void setCard_name(String card_name) {
				this.card_name = card_name;
			}

			public String getStadium_name() {
				return stadium_name;
			}

			public void setStadium_name(String stadium_name) {
				this.stadium_name = stadium_name;
			}

			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public String getLogo() {
				return logo;
			}

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public List<CodeMessage> getCode() {
				return code;
			}

			public void setCode(List<CodeMessage> code) {
				this.code = code;
			}

		}

		/**
		 * 兑换码
		 */
		public static class CodeMessage {

			private String number;
			private String verify;  //0.未使用 1.已使用

			public String getNumber() {
				return number;
			}

			public void setNumber(String number) {
				this.number = number;
			}

			public String getVerify() {
				return verify;
			}

			public void setVerify(String verify) {
				this.verify = verify;
			}

		}

	}

}
