package app.treemap.core.base;

/**
 * The view side of a presenter of type T.
 */
public interface BaseView<T extends BasePresenter> {
}
