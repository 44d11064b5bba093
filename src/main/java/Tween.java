/**
 * Moves a value linearly in 22.10 fixed point toward a target, advanced by update with a time
 * step, and holds it there for holdTime before counting as finished. Tweens chain through next:
 * once a mode-0 segment reaches its target, getValue, update and isFinished defer to the next one.
 * The static helpers build chains that overshoot or pull back before settling.
 */
public class Tween {
   private int current;
   private int start;
   public int target;
   private int rate;
   private int holdTime;
   private int elapsed;
   private int mode;
   public Tween next;
   private boolean reversed;

   public Tween() {
      this.reset();
   }

   public void reset() {
      this.current = 0;
      this.start = 0;
      this.target = 0;
      this.rate = 0;
      this.elapsed = 0;
      this.holdTime = 0;
      this.mode = 0;
      this.next = null;
      this.reversed = false;
   }

   public void setNext(Tween next) {
      this.next = next;
   }

   public int targetValue() {
      return this.target >> 10;
   }

   /**
    * rate is added per time unit in 1/1024 steps: start(0, 10, 512, 0) then update(4) moves 2048,
    * so getValue returns 2. A negative speed runs from to back to from.
    */
   public void start(int from, int to, int speed, int hold) {
      this.mode = 0;
      this.reversed = false;
      this.holdTime = hold;
      this.elapsed = 0;
      // values are stored in 22.10 fixed point; a negative speed runs the tween backwards
      if(speed > 0) {
         this.start = from << 10;
         this.target = to << 10;
      } else {
         this.start = to << 10;
         this.target = from << 10;
         speed = -speed;
      }

      this.rate = speed;
      this.current = this.start;
   }

   public int getValue() {
      return this.mode == 0 && this.next != null && this.current == this.target?this.next.getValue():this.current >> 10;
   }

   public boolean isFinished() {
      return this.mode == 0 && this.current == this.target && this.elapsed >= this.holdTime?(this.next != null?this.next.isFinished():true):false;
   }

   public void update(int delta) {
      // At the target, time accrues toward holdTime and nothing moves, so a chained segment starts
      // only after the hold.
      if(this.current == this.target) {
         this.elapsed += delta;
         if(this.elapsed < this.holdTime) {
            return;
         }

         if(this.mode != 0) {
            this.elapsed = 0;
         }
      }

      if(this.mode == 0 && this.next != null && this.current == this.target) {
         this.next.update(delta);
      } else {
         int step = delta * this.rate;
         int goal = !this.reversed?this.target:this.start;
         // Steps are clamped at the goal: current 1000, goal 1500 and step 800 give 1500.
         this.current = this.current < goal?(this.current + step > goal?goal:this.current + step):(this.current > goal?(this.current - step < goal?goal:this.current - step):this.current);
         if(this.current == goal) {
            if(this.mode == 1) {
               this.reversed = !this.reversed;
            } else if(this.mode == 2) {
               this.current = this.start;
            }
         }

      }
   }

   public static void setupEaseInOut(Tween[] tweens, int from, int to, int speed, int delay, int hold) {
      // From 0 to 1000: 1000/50 is 20, halved to 10, giving segments 0 to 1010, 1010 to 990 and
      // 990 to 1000 at speed, speed/3 and speed/4.
      int overshoot = (to - from) / 50;
      if(overshoot > 10 || overshoot < -10) {
         overshoot /= 2;
      }

      int past = to + overshoot;
      int back = to - overshoot;
      int first = 0;
      // A nonzero delay shifts the chain up one slot and puts a stationary segment holding for
      // delay at index 0, so the array needs four entries.
      if(delay != 0) {
         first = 1;
      }

      tweens[first + 0].start(from, past, speed, 0);
      tweens[first + 1].start(past, back, speed / 3, 0);
      tweens[first + 2].start(back, to, speed / 4, hold);
      tweens[first + 0].next = tweens[first + 1];
      tweens[first + 1].next = tweens[first + 2];
      tweens[first + 2].next = null;
      if(delay != 0) {
         tweens[0].start(tweens[1].start, tweens[1].start, 0, 0);
         tweens[0].holdTime = delay;
         tweens[0].next = tweens[1];
      }

   }

   public static void setupEaseOut(Tween[] tweens, int from, int to, int speed, int delay, int hold) {
      // From 0 to 400: 400/20 is 20, halved to 10, so the chain goes 0 to -10 at speed/4, then -10
      // to 400 at full speed.
      int overshoot = (to - from) / 20;
      if(overshoot > 10 || overshoot < -10) {
         overshoot >>= 1;
      }

      int back = from - overshoot;
      int first = 0;
      if(delay != 0) {
         first = 1;
      }

      tweens[first + 0].start(from, back, speed / 4, 0);
      tweens[first + 1].start(back, to, speed, hold);
      tweens[first + 0].next = tweens[first + 1];
      tweens[first + 1].next = null;
      if(delay != 0) {
         tweens[0].start(tweens[1].start, tweens[1].start, 0, 0);
         tweens[0].holdTime = delay;
         tweens[0].next = tweens[1];
      }

   }
}
