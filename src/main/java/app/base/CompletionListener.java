/*
 * Callback with one method taking no arguments, used to signal that some work has finished.
 */
package app.base;

public interface CompletionListener {
  void onComplete();
}
