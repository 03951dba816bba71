/*
 * Callback that reports progress as a single int code.
 */
package app.base;

public interface ProgressListener {
  void onProgress(int progressCode);
}
