package cn.brivovia.library.net.model;

import java.io.Serializable;

/**
 * 不需要具体bean类参数的占位类
 *
 */
public class AGVoid implements Serializable {
}
