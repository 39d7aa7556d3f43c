/*
 * Runs three independent particle schemes over a 176 by 208 area. Falling flakes use updateFlakes
 * and drawParticles. Bursts use initAround, advance and drawImages, with energy. Emitted particles
 * use addParticle, tick and draw, with lifetime, age and screen-offset coordinates. Each scheme
 * works only on its own Particle fields, and the constructor chosen decides which scheme can work:
 * only the count-only constructor fills every slot up front.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ParticleSystem {
	Particle[] particles;
	public boolean finished;
	public int finishedCount;
	public String name;
	public Image[] images;
	public byte imageMode = 0;
	public int diameter;
	public int accelX;
	public int accelY;
	public static Random random = new Random();

	public ParticleSystem(Image image, int particleCount, int particleSize) {
		this.images = new Image[1];
		this.images[0] = image;
		this.particles = new Particle[particleCount];
		this.diameter = particleSize;
	}

	/**
	 * Only this constructor creates every Particle. updateFlakes and drawParticles read each slot
	 * without a null check, so they need it. tick and draw need addParticle to have filled every
	 * index first.
	 */
	public ParticleSystem(int particleCount) {
		this.particles = new Particle[particleCount];
		for (int i = 0; i < particleCount; i++)
			this.particles[i] = new Particle();
	}

	public void updateFlakes() {
		for (int i = 0; i < this.particles.length; i++)
			if (!this.particles[i].active) {
				// An inactive flake respawns at the top at a random x from 0 to 175 with size 1 to
				// 5. It moves 3 to 5 pixels left and 5 to 12 pixels down per call, wraps to x 176
				// when it passes the left edge, and goes inactive below y 208.
				this.particles[i].x = Math.abs(random.nextInt() % 176);
				this.particles[i].y = 0;
				this.particles[i].size = (Math.abs(random.nextInt() % 5) + 1);
				this.particles[i].dx = (-(3 + Math.abs(random.nextInt() % 3)));
				this.particles[i].dy = (5 + Math.abs(random.nextInt() % 8));
				this.particles[i].active = true;
			} else {
				this.particles[i].x += this.particles[i].dx;
				if (this.particles[i].x < 0) {
					this.particles[i].x = 176;
				}
				this.particles[i].y += this.particles[i].dy;
				if (this.particles[i].y > 208) {
					this.particles[i].active = false;
				}
			}
	}

	public void drawParticles(Graphics g, int mode) {
		// One image is chosen for the whole call. Mode 1 draws white dots, and mode 2 draws that
		// image when it exists.
		int imgId = Math.abs(random.nextInt() % 2);

		for (int i = 0; i < this.particles.length; i++) {
			if (mode == 1) {
				g.setColor(16777215);
				g
						.fillArc(this.particles[i].x,
								this.particles[i].y, this.particles[i].size,
								this.particles[i].size, 0, 359);
			}
			if ((mode != 2) || (Game.particleImages[imgId] == null))
				continue;
			g.drawImage(Game.particleImages[imgId], this.particles[i].x,
					this.particles[i].y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void initAround(int x, int y) {
		for (int i = 0; i < this.particles.length; i++) {
			this.particles[i] = new Particle();
			// A remainder of random.nextInt() can be negative, so positions spread on both sides
			// of x and y.
			this.particles[i].posX = (random.nextInt() % 176 + x);
			this.particles[i].posY = (random.nextInt() % 208 + y);

			// (r % 10) * 200 + 1 gives a value from -1799 to 1801. advance divides it by 200, so
			// the horizontal step is -8 to 9 pixels, and the vertical speed divided by 100 gives
			// -17 to 18 pixels.
			this.particles[i].speedX = (random.nextInt() % 10 * 200 + 1);

			this.particles[i].speedY = (random.nextInt() % 10 * 200 + 1);

			this.particles[i].gravity = 50;

			this.particles[i].energy = 1000;

			// The decay is a multiple of 5 up to 120. advance subtracts decay / 100, so energy
			// drops by 1 per step when decay is at least 100 and by 0 otherwise. In that case only
			// leaving the area ends the particle.
			this.particles[i].decay = (5 * (Math.abs(random.nextInt()) % 25));
		}
	}

	public void advance() {
		if ((this.particles == null) || (this.particles.length <= 0))
			return;
		for (int i = 0; i < this.particles.length; i++) {
			if ((this.particles[i] == null) || (this.particles[i].energy <= 0))
				continue;
			this.particles[i].posX += this.particles[i].speedX / 200;

			this.particles[i].posY += this.particles[i].speedY / 100;
			// The value is 5, 10, 15 or 20, and 20 % 20 gives 0, which is replaced by 1. Gravity
			// 50 therefore adds 10, 5, 3 or 50 to speedY.
			int divisor = 5 * (Math.abs(random.nextInt() % 4) + 1) % 20;

			if (divisor == 0) {
				divisor = 1;
			}

			this.particles[i].speedY += this.particles[i].gravity / divisor;

			this.particles[i].energy -= this.particles[i].decay / 100;
			// A particle at or past any edge of the 176 by 208 area gets zero energy and is no
			// longer moved or drawn.
			if ((this.particles[i].posX <= 0) || (this.particles[i].posX >= 176)) {
				this.particles[i].energy = 0;
			}
			if ((this.particles[i].posY <= 0)
					|| (this.particles[i].posY >= 208))
				this.particles[i].energy = 0;
		}
	}

	public void drawImages(Graphics g, Image particleImage) {
		if (this.particles == null) {
			return;
		}

		for (int i = 0; i < this.particles.length; i++)
			if ((this.particles[i] != null) && (this.particles[i].energy > 0))
				g.drawImage(particleImage, this.particles[i].posX,
						this.particles[i].posY, Graphics.TOP | Graphics.LEFT);
	}

	public ParticleSystem(Image[] image_array, int particleCount,
			int particleSize) {
		this.images = new Image[image_array.length];
		for (int i = 0; i < this.images.length; i++)
			this.images[i] = image_array[i];
		this.imageMode = 1;
		this.particles = new Particle[particleCount];
		this.diameter = particleSize;
	}

	public void addParticle(int index, int x, int y, int dx, int dy, int life) {
		this.particles[index] = new Particle();
		// The absolute screen offset is added here, and draw adds Game.screenOffsetX and
		// Game.screenOffsetY back. bursts starts at the diameter, and imageIndex cycles through
		// the images by slot.
		this.particles[index].x = (x + Math.abs(Game.screenOffsetX));
		this.particles[index].y = (y + Math.abs(Game.screenOffsetY));
		this.particles[index].dx = (dx);
		this.particles[index].dy = (dy);
		this.particles[index].lifetime = life;

		this.particles[index].bursts = this.diameter;
		this.particles[index].imageIndex = (index % this.images.length);
	}

	public void setAcceleration(int dx, int dy) {
		accelX = dx;
		accelY = dy;
	}

	public void tick() {
		if (finished) {
			return;
		}
		// finishedCount grows by one for each dead particle on every tick, so it counts
		// dead-particle ticks, not particles. With 4 particles all dead, the first tick reaches 4,
		// and on the next tick the first dead particle pushes it to 5. The system then finishes,
		// that particle's bursts is reduced, and an effect is spawned at its position if at least
		// 1 remains.
		for (int i = 0; i < this.particles.length; i++)
			if (this.particles[i].dead) {
				finishedCount += 1;
				if (finishedCount > this.particles.length) {
					finished = true;
					this.particles[i].bursts -= 1;
					if (this.particles[i].bursts >= 1) {
						MainMidlet.canvas.spawnEffect(this.particles[i].x,
								this.particles[i].y, 40, 20, 0, 1, false);
					}
					break;
				}
			} else {
				// Velocity changes after the position step, so acceleration takes effect on the
				// next tick. Age grows after each move and the particle dies once age passes
				// lifetime, so a lifetime of L gives L + 1 moves.
				this.particles[i].x = this.particles[i].x + this.particles[i].dx;
				this.particles[i].y = this.particles[i].y + this.particles[i].dy;
				this.particles[i].dx += this.accelX;
				this.particles[i].dy += this.accelY;
				this.particles[i].age++;

				if (this.particles[i].age <= this.particles[i].lifetime)
					continue;
				this.particles[i].dead = true;
			}
	}

	public void draw(Graphics g) {
		if (finished) {
			return;
		}
		for (int i = 0; i < this.particles.length; i++)
			if (!this.particles[i].dead) {
				// Mode 0 draws the single image for every particle. Otherwise each particle uses
				// the image chosen by its imageIndex.
				if (this.imageMode == 0) {
					g.drawImage(this.images[0], this.particles[i].x
							+ Game.screenOffsetX, this.particles[i].y + Game.screenOffsetY, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(this.images[this.particles[i].imageIndex],
							this.particles[i].x + Game.screenOffsetX,
							this.particles[i].y + Game.screenOffsetY, Graphics.TOP | Graphics.LEFT);
				}
			}
	}
}
