/*
 * Carries a touch action and position, scaling coordinates from the width and height given to
 * setScreenSize into screen units held in static fields shared by all events.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

class MyMotionEvent {
    private int action = 0;
    private float x = 0;
    private float y = 0;
    private static int width;
    private static int height;
    private static int scrnWidth;
    private static int scrnHeight;

    public MyMotionEvent(int act, float x0, float y0 ) {
        action = act;
        x = x0;
        y = y0;
    }

    public static void setScreenSize(int w, int h, int sw, int sh ) {
        width = w;
        height = h;
        scrnWidth = sw;
        scrnHeight = sh;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        // For example x 100, width 200 and scrnWidth 480 give 240.
        return(x*scrnWidth/width);
    }

    public float getY() {
        return(y*scrnHeight/height);
    }

}
