/*
 * Two calls a presenter's owner makes: start first and destroy last.
 */
package app.treemap.core.base;

/**
 * A presenter's life: start once its view is ready, destroy when the view goes away.
 */
public interface BasePresenter {

    void start();

    void destroy();
}
