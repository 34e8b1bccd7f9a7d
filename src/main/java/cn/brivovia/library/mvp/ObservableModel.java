/*
 * Gives models in this package a java.util.Observable base to extend.
 */
package cn.brivovia.library.mvp;

import java.util.Observable;

public class ObservableModel extends Observable {
}
