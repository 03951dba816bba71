/*
 * Holds a classification's category, title and confidence in final fields, plus a tag that starts
 * null and can be changed. toString formats whichever of those three values are non-null into one
 * line.
 */
package app.model;

/**
 * A class that holds classification result.
 */
public class ClassificationResult {
  private final String category;
  private final String title;
  private final Float confidence;
  private Object tag;

  public ClassificationResult(String category, String title, Float confidence) {
    this.category = category;
    this.title = title;
    this.confidence = confidence;
    this.tag = null;
  }

  public Object getTag() {
    return tag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  /**
   * Builds "[category] title (xx.x%)", leaving out any null part. For example, a confidence of
   * 0.8734 gives "(87.3%)", formatted in the default locale. trim removes the trailing space, and
   * if all three fields are null the result is empty.
   */
  @Override
  public String toString() {
    String resultString = "";
    if (category != null) {
      resultString = "[" + category + "] ";
    }
    if (title != null) {
      resultString += title + " ";
    }
    if (confidence != null) {
      resultString += String.format("(%.1f%%) ", confidence * 100.0f);
    }
    return resultString.trim();
  }
}
