package com.quadetec.movenow.http;

/**
 * 
 * <BaseModel>
 * 
 */
public abstract class BaseModel {
	/** 路径 */
	protected String path = FinalContent.USED_CAR_URL;

	/**
	 * 获取路径
	 * 
	 * @return String 路径
	 */
	public String getPath() {
		// Reset before buildPath on every call, so repeated calls start from the base URL and not
		// from the last built path.
		path = FinalContent.USED_CAR_URL;
		buildPath();
		return path;
	}

	/** 设置路径 */
	public abstract void buildPath();

	/**
	 * 获取参数
	 * 
	 * @return Object 参数
	 */
	public abstract Object getParam();

	/**
	 * 获取页面
	 * 
	 * @return Object 页面
	 */
	public abstract Object getPage();

	/**
	 * 获取结果
	 * 
	 * @return Object 结果
	 */
	public abstract Object getResult();

	/** 解析Model */
	public abstract BaseMessage parsModel(String msg);

}
