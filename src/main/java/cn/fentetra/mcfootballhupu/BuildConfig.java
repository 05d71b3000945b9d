package cn.fentetra.mcfootballhupu;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
