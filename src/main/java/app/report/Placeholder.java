/*
 * Declares an empty final class with no members in the report package.
 */
package app.report;

final class Placeholder {
}
