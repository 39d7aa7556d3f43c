/**
 * One particle of a ParticleSystem. Flakes use x, y, size, dx, dy and active; sparks use posX,
 * posY, speedX, speedY, gravity, energy and decay; timed particles use x, y, dx, dy, lifetime,
 * age, dead, bursts and imageIndex.
 */
public class Particle {
	int x;
	int y;
	int size;
	int dx;
	int dy;
	boolean active;
	int posX;
	int posY;
	int speedX;
	int speedY;
	int gravity;
	int energy;
	int decay;
	int lifetime;
	int age;
	boolean dead;
	int bursts;
	int imageIndex;
}
