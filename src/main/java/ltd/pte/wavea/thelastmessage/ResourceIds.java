/*
 * Integer constants naming bundled resources: four dg entries with language suffixes, a push
 * sound, thirteen numbered se entries and a version entry, with values rising by one in
 * declaration order.
 */
package ltd.pte.wavea.thelastmessage;

public final class ResourceIds
{

  public ResourceIds()
  {
  }

  public static final int dg_en = 0x7f040000;
  public static final int dg_ja = 0x7f040001;
  public static final int dg_ko = 0x7f040002;
  public static final int dg_zh = 0x7f040003;
  public static final int push_sound = 0x7f040004;
  public static final int se01 = 0x7f040005;
  public static final int se02 = 0x7f040006;
  public static final int se03 = 0x7f040007;
  public static final int se04 = 0x7f040008;
  public static final int se05 = 0x7f040009;
  public static final int se06 = 0x7f04000a;
  public static final int se07 = 0x7f04000b;
  public static final int se08 = 0x7f04000c;
  public static final int se09 = 0x7f04000d;
  public static final int se10 = 0x7f04000e;
  public static final int se11 = 0x7f04000f;
  public static final int se12 = 0x7f040010;
  public static final int se13 = 0x7f040011;
  public static final int version = 0x7f040012;
}
