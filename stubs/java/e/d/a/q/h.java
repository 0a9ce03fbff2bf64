/*
 * Stand-in for the options class e.d.a.q.h as the app names it: r, s and i store their values;
 * the resources given to w0 and x are read by the Glide stand-in.
 */
package e.d.a.q;

public class h {
    private e.d.a.m.k.h r;
    private boolean s, i;
    private int w0, x;

    public h r(e.d.a.m.k.h value) {
        r = value;
        return this;
    }

    public h s() {
        s = true;
        return this;
    }

    public h i() {
        i = true;
        return this;
    }

    public h w0(int resId) {
        w0 = resId;
        return this;
    }

    public h x(int resId) {
        x = resId;
        return this;
    }

    public int getW0() {
        return w0;
    }

    public int getX() {
        return x;
    }
}
