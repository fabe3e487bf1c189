package com.quadetec.movenow.util;

/**
 * 截屏工具。RunActivity 和 DongFragment 只创建它，分享用的截图由各自的界面自己生成。
 */
public class ScreenShot {
}
