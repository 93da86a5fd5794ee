/**
 * Measures time for a ScreenBase once isReady first returns true. Before that, advance polls
 * isReady at most once per frameCount value. Once running, advance adds each delta and returns
 * true on every call after elapsed reaches duration, and false otherwise.
 */
public abstract class Timer extends ScreenBase
{
    public long lastFrame = -1;
    public boolean running = false;
    public int elapsed;
    public int duration;
    private boolean fired = false;

    public abstract boolean isReady();

    public final boolean advance(int deltaMs)
    {
        this.fired = false;
        if (this.running)
        {
            this.elapsed += deltaMs;
            if (this.elapsed >= this.duration)
                this.fired = true;
        }
        // readiness is checked at most once per frame until the timer starts
        else if (this.lastFrame != ScreenBase.input.frameCount)
        {
            this.lastFrame = ScreenBase.input.frameCount;
            if (isReady())
            {
                this.running = true;
                this.elapsed = 0;
            }
        }
        return this.fired;
    }
}
