package app.ads.format;

public final class AgeUtil
{
  /** The age's decade ("age30"), or all when unknown. */
  public static String format(int age)
  {
    return age <= 0 ? "all" : "age" + age / 10 * 10;
  }
}
