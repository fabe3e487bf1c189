/*
 * Holds one joined group-activity entry as 32 text fields with plain get and set pairs. Ids,
 * counts, prices, times and status codes are all Strings, so callers compare codes as text and
 * parse numbers themselves. No method links one field to another: the counts, prices and amount
 * are stored separately, as is each code and its *_str text. All fields start null.
 */
package com.quadetec.movenow.entity;

/**
 * 我的拼一实体模型
 */
public class PartinEntity {

	private String sp_act_apply_id; //约练ID
	private String order_sn;    //订单ID
	private String match_id; //约练申请ID
	private String founder_id; //创建人ID
	private String user_id; //报名用户ID
	private String user_name; //报名用户名
	private String user_tel; //报名用户电话
	/**
	 * Both counts are text, so a head count needs Integer.parseInt on each. For example, "3" and
	 * "2" give 5, and parseInt throws NumberFormatException if either value is null or empty.
	 */
	private String male_num; //男性数
	private String female_num; //女性数
	private String pay_type; //支付方式
	private String pay_status; //支付状态
	private String pay_time; //支付时间
	/**
	 * male_price, female_price and amount are three independent strings. Setting a price or a
	 * count never recomputes amount, so amount holds only what its own setter stored.
	 */
	private String male_price; //男性价格
	private String female_price; //女性价格
	/**
	 * setStatus and setStatus_str each change only their own field, so a code and its text match
	 * only when both are set. The same holds for pay_status and pay_status_str.
	 */
	private String status; //状态：0，进行中 1，已完成
	private String amount; //总金额
	private String dateline; //时间
	private String status_str; //状态：0，进行中 1，已完成
	private String join_num; //拼一过期后，参与人数
	private String time;     //活动加入时间
	/**
	 * Being text, the zero case is a string comparison such as "0".equals(getEnd_time()). A value
	 * like "0.0" or null does not match it.
	 */
	private String end_time; //活动结束时间(当前时间以后) 若为零则表示当前时间已截止
	private String collection_time; //活动截止加入 时间
	private String title;  //约练标题
	private String people_num;  //约练总人数
	private String address; //活动地址
	private String is_timeout; //是否过期，即 过期时 只展示给发起方查看
	private String group_name; //活动名
	/**
	 * match_status is set on its own and never recomputed from match_id here. After setMatch_id
	 * the two can disagree until match_status is set as well.
	 */
	private String match_status;  //这是判断「match_id」是否有值，有值为1 没有为0
	private String pay_status_str;  //订单状态（已支付，待支付）
	private String is_lock; //是否  0.正常  1.锁定
	/**
	 * Checking the approved case under this rule takes two string tests, for example
	 * "1".equals(getPay_status()) && "1".equals(getMatch_status_str()). Both tests return false on
	 * null instead of throwing.
	 */
	private String match_status_str; //加入该约练的用户 状态：(0: 待审核1：审核通过 2：不通过 3：释放名额) 只有在pay_status=1时才有效
	private String cover;// 封面图片地址

	/**
	 * The accessors appear in a different order from the fields. Each reads or writes only its own
	 * field, so the order has no effect.
	 */
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getMatch_status_str() {
		return match_status_str;
	}

	public void setMatch_status_str(String match_status_str) {
		this.match_status_str = match_status_str;
	}

	public String getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}

	public String getMatch_status() {
		return match_status;
	}

	public void setMatch_status(String match_status) {
		this.match_status = match_status;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getIs_timeout() {
		return is_timeout;
	}

	public void setIs_timeout(String is_timeout) {
		this.is_timeout = is_timeout;
	}

	public String getPay_status_str() {
		return pay_status_str;
	}

	public void setPay_status_str(String pay_status_str) {
		this.pay_status_str = pay_status_str;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getCollection_time() {
		return collection_time;
	}

	public void setCollection_time(String collection_time) {
		this.collection_time = collection_time;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getJoin_num() {
		return join_num;
	}

	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}


	public String getSp_act_apply_id() {
		return sp_act_apply_id;
	}

	public void setSp_act_apply_id(String sp_act_apply_id) {
		this.sp_act_apply_id = sp_act_apply_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getMatch_id() {
		return match_id;
	}

	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

	public String getFounder_id() {
		return founder_id;
	}

	public void setFounder_id(String founder_id) {
		this.founder_id = founder_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getMale_num() {
		return male_num;
	}

	public void setMale_num(String male_num) {
		this.male_num = male_num;
	}

	public String getFemale_num() {
		return female_num;
	}

	public void setFemale_num(String female_num) {
		this.female_num = female_num;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getMale_price() {
		return male_price;
	}

	public void setMale_price(String male_price) {
		this.male_price = male_price;
	}

	public String getFemale_price() {
		return female_price;
	}

	public void setFemale_price(String female_price) {
		this.female_price = female_price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

}
