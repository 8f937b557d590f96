/*
 * Paper template for a tablet surface: zero placement and ink offsets and unit scale on both axes,
 * so coordinates pass through unchanged. Only the orientation varies, and it is fixed at
 * construction. isDefault always reports false.
 */
package inria.paperoles.ui;

public class TabletTemplate extends PaperTemplate{
    
    boolean isPortrait;
    
    public TabletTemplate(boolean isPortrait){
        super();
        this.isPortrait = isPortrait;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int getInkOffsetX() {
        return 0;
    }

    @Override
    public int getInkOffsetY() {
        return 0;
    }

    @Override
    public double getXScale() {
        return 1;
    }

    @Override
    public double getYScale() {
        return 1;
    }

    @Override
    public boolean isPortrait() {
        return isPortrait;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

}
