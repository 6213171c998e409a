package app.ads.model;

public final class GenderUtil
{
  /** 1 male, 2 female, else all. */
  public static String format(int gender)
  {
    return gender == 1 ? "male" : gender == 2 ? "female" : "all";
  }
}
