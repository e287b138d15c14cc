/*
 * Stand-in for the SQLJ runtime: the result set of an SQLJ statement. Its callers here only
 * receive it; they call none of its members.
 */
package sqlj.runtime.profile;

public interface RTResultSet {
}
