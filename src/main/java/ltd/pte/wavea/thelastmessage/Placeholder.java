/*
 * Empty final class with only a public no-argument constructor and no members.
 */
package ltd.pte.wavea.thelastmessage;

public final class Placeholder
{

  public Placeholder()
  {
  }
}
