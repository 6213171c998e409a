package app.ads.model;

/** A task that AdManager keeps and may cancel before it ends. */
public abstract class ScheduledTask
  extends AdTask
{
}
