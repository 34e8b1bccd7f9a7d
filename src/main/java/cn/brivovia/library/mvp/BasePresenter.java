package cn.brivovia.library.mvp;

/**
 * This is the presenter half of the view/presenter pair, and BaseView is typed on it.
 */
public interface BasePresenter {

    /**
     * Method that control the lifecycle of the view.
     */
    void start();

}
