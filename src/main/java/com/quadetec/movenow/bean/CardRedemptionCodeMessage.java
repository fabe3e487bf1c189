/*
 * Models a membership-card redemption reply in three nested levels: a result code with a data
 * block, the block's list of cards, and each card's list of codes. Nothing here writes the fields,
 * so callers read down through getData(), getRow() and getCode().
 */
package com.quadetec.movenow.bean;

import java.util.List;

/**
 * 会员卡兑换码
 */
public class CardRedemptionCodeMessage {

	/**
	 * A primitive int, so an unset code reads 0, which falls on the failure side.
	 */
	private int code;  //大于0为成功
	private CardRedemptionMessage data;

	public int getCode() {
		return code;
	}

	public CardRedemptionMessage getData() {
		return data;
	}

	public static class CardRedemptionMessage {

		private List<CardRedempMessage> row;

		public List<CardRedempMessage> getRow() {
			return row;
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

			public String getStadium_name() {
				return stadium_name;
			}

			public String getAmount() {
				return amount;
			}

			public String getLogo() {
				return logo;
			}

			public List<CodeMessage> getCode() {
				return code;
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

			public String getVerify() {
				return verify;
			}

		}

	}

}
