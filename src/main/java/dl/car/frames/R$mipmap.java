package dl.car.frames;

public final class R$mipmap {
    public static final int ic_144=0x7f0b0000;
}
