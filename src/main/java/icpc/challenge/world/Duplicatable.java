/*
 * Generic contract for objects that produce a copy of their own type through duplicate.
 */
package icpc.challenge.world;

public interface Duplicatable<T extends Duplicatable> {
	T duplicate();
}
