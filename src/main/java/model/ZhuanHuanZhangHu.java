package model;

/** Posted on the RxBus after the logged-in user is switched to another stored login. */
public class ZhuanHuanZhangHu {
}
