package co.vellezo.offerwall.ui.base;

public interface ListPagerCallback{
    void accept(Object value);
}
