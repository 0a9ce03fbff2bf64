/* Stand-in for the class e.d.a.m.k.h as the app names it: only its static field c, an argument of e.d.a.q.h.r(..). */
package e.d.a.m.k;

public final class h {
    public static final h c = new h();

    private h() {
    }
}
