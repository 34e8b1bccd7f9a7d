package cn.brivovia.library.mvp;

/**
 * A view bound to one presenter type T, which is supplied from outside through setPresenter.
 */
public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);

    T getPresenter();

    /**
     * When the view is in the foreground.
     */
    boolean isActive();
}
