/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package tv.brarelix.stream;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="tv.brarelix.stream.permission.C2D_MESSAGE";
  }
}
