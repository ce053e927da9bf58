package app.trace;

/**
 * 转换堆栈跟踪的接口。
 */
public interface StackTraceTransformer {
  /**
   * 转换堆栈跟踪。
   *
   * @param original 原始堆栈跟踪。
   * @return 转换后的堆栈跟踪元素数组。
   */
  StackTraceElement[] transform(StackTraceElement[] original);
}
