package com.galroren.core.utils;

import java.util.Collection;

/**
 * Static argument checks. Each method returns silently when its rule holds. Otherwise it throws
 * IllegalArgumentException with a message that starts with argumentName.
 */
public final class Check {

    /**
     * Private so the holder class can't be instantiated. Only its nested Argument class carries
     * the checks.
     */
    private Check() {}
    
    /**
     * A helper class to check arguments. 
     */
    public static class Argument {
        
        private Argument() {}
        
        /**
         * Checks if the specified value is absent.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is present.
         */
        public static <T> void isNull(T argument, String argumentName) throws IllegalArgumentException {
            // This is the inverse of isNotNull: any non-null value fails, including an empty
            // string or an empty array.
            if (argument != null) {
                throw new IllegalArgumentException(String.format("%s must be missing.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is present.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is absent.
         */
    	public static <T> void isNotNull(T argument, String argumentName) throws IllegalArgumentException {
    		// Only null fails. Empty strings, arrays and collections pass; the isNotEmpty
    		// overloads reject those as well.
    		if (argument == null) {
    			throw new IllegalArgumentException(String.format("%s is missing.", argumentName));
    		}
    	}
        
        /**
         * Checks if the specified string is present.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is absent.
         */
        public static void isNotEmpty(String argument, String argumentName) throws IllegalArgumentException {
            // trim() strips leading and trailing characters up to U+0020. A whitespace-only string
            // such as "  " therefore counts as empty and is rejected like null.
            if (argument == null || argument.trim().length() == 0) {
                throw new IllegalArgumentException(String.format("%s is missing or empty.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is positive. 
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is 0 or less than 0.
         */
        public static void isPositive(int argument, String argumentName) throws IllegalArgumentException {
            // Zero is rejected, so the smallest accepted value is 1.
            if (argument <= 0) {
                throw new IllegalArgumentException(String.format("%s must be positive.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is negative.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is 0 or greater than 0.
         */
        public static void isNegative(int argument, String argumentName) throws IllegalArgumentException {
            // Zero is rejected, so the largest accepted value is -1.
            if (argument >= 0) {
                throw new IllegalArgumentException(String.format("%s must be negative.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is not positive. 
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is greater than 0.
         */
        public static void isNotPositive(int argument, String argumentName) throws IllegalArgumentException {
            // Zero is accepted; only values of 1 and above fail.
            if (argument > 0) {
                throw new IllegalArgumentException(String.format("%s must not be positive.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is not negative. 
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is less than 0.
         */
        public static void isNotNegative(int argument, String argumentName) throws IllegalArgumentException {
            // Zero is accepted; only values of -1 and below fail.
            if (argument < 0) {
                throw new IllegalArgumentException(String.format("%s must not be negative.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is positive. 
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is 0 or less than 0.
         */
        public static void isPositive(double argument, String argumentName) throws IllegalArgumentException {
            // 0.0 and -0.0 both compare equal to zero here, so both are rejected.
            if (argument <= 0) {
                throw new IllegalArgumentException(String.format("%s must be positive.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is negative.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is 0 or greater than 0.
         */
        public static void isNegative(double argument, String argumentName) throws IllegalArgumentException {
            // -0.0 >= 0 is true, so negative zero is rejected just like zero.
            if (argument >= 0) {
                throw new IllegalArgumentException(String.format("%s must be negative.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is not positive.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is greater than 0.
         */
        public static void isNotPositive(double argument, String argumentName) throws IllegalArgumentException {
            // Both 0.0 and -0.0 are accepted.
            if (argument > 0) {
                throw new IllegalArgumentException(String.format("%s must not be positive.", argumentName));
            }
        }
        
        /**
         * Checks if the specified value is not negative.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the specified argument is less than 0.
         */
        public static void isNotNegative(double argument, String argumentName) throws IllegalArgumentException {
            // -0.0 < 0 is false, so negative zero is accepted.
            if (argument < 0) {
                throw new IllegalArgumentException(String.format("%s must not be negative.", argumentName));
            }
        }
        
        /**
         * Checks if the specified array of values is present and non-empty.
         * @param argument the array.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the array was empty or absent.
         */
        public static <T> void isNotEmpty(T[] argument, String argumentName) throws IllegalArgumentException {
            // Only the length is checked. Null elements inside the array are accepted.
            if (argument == null || argument.length == 0) {
                throw new IllegalArgumentException(String.format("%s is missing or empty.", argumentName));
            }
        }
        
        /**
         * Checks if the specified array of values is present and non-empty.
         * @param argument the array.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the array was empty or absent.
         */
        public static void isNotEmpty(boolean[] argument, String argumentName) throws IllegalArgumentException {
            // Primitive arrays don't match T[], so each primitive element type needs its own
            // overload.
            if (argument == null || argument.length == 0) {
                throw new IllegalArgumentException(String.format("%s is missing or empty.", argumentName));
            }
        }
        
        /**
         * Checks if the specified array of values is present and non-empty.
         * @param argument the array.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the array was empty or absent.
         */
        public static void isNotEmpty(int[] argument, String argumentName) throws IllegalArgumentException {
            if (argument == null || argument.length == 0) {
                throw new IllegalArgumentException(String.format("%s is missing or empty.", argumentName));
            }
        }
        
        /**
         * Checks if the specified array of values is present and non-empty.
         * @param argument the array.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the array was empty or absent.
         */
        public static void isNotEmpty(long[] argument, String argumentName) throws IllegalArgumentException {
            if (argument == null || argument.length == 0) {
                throw new IllegalArgumentException(String.format("%s is missing or empty.", argumentName));
            }
        }
        
        /**
         * Checks if the specified array of values is present and non-empty.
         * @param argument the array.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the array was empty or absent.
         */
        public static void isNotEmpty(float[] argument, String argumentName) throws IllegalArgumentException {
            if (argument == null || argument.length == 0) {
                throw new IllegalArgumentException(String.format("%s is missing or empty.", argumentName));
            }
        }
        
        /**
         * Checks if the specified array of values is present and non-empty.
         * @param argument the array.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the array was empty or absent.
         */
        public static void isNotEmpty(double[] argument, String argumentName) throws IllegalArgumentException {
            if (argument == null || argument.length == 0) {
                throw new IllegalArgumentException(String.format("%s is missing or empty.", argumentName));
            }
        }
        
        /**
         * Checks if the specified collection is present and non-empty.
         * @param argument the collection.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the collection was empty or absent.
         */
        public static <T> void isNotEmpty(Collection<T> argument, String argumentName) throws IllegalArgumentException {
            // Only the element count is checked. Null elements are accepted.
            if (argument == null || argument.size() == 0) {
                throw new IllegalArgumentException(String.format("%s is missing or empty.", argumentName));
            }
        }
        
        /**
         * Checks if the specified number is even.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the number is odd.
         */
        public static void isEven(int argument, String argumentName) throws IllegalArgumentException {
            if (argument % 2 != 0) {
                throw new IllegalArgumentException(String.format("%s must be even.", argumentName));
            }
        }
        
        /**
         * Checks if the specified number is odd.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @throws IllegalArgumentException throws if the number is even.
         */
        public static void isOdd(int argument, String argumentName) throws IllegalArgumentException {
            // Java's remainder keeps the dividend's sign, so -3 % 2 is -1, which is not 0 and
            // passes as odd. Zero is rejected.
            if (argument % 2 == 0) {
                throw new IllegalArgumentException(String.format("%s must be odd.", argumentName));
            }
        }
        
        /**
         * Checks if the specified number is greater than the specified value.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @param comparedValue the compared value. 
         * @throws IllegalArgumentException throws if the number is less than or equal to the compared value.
         */
        public static void isGreaterThan(int argument, String argumentName, int comparedValue) throws IllegalArgumentException {
            // Equality fails here: isGreaterThan(5, "count", 5) throws "count must be greater than
            // 5."
            if (argument <= comparedValue) {
                throw new IllegalArgumentException(String.format("%s must be greater than %d.",
                        argumentName, comparedValue));
            }
        }
        
        /**
         * Checks if the specified number is greater than or equal to the specified value.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @param comparedValue the compared value. 
         * @throws IllegalArgumentException throws if the number is less than the compared value.
         */
        public static void isGreaterThanOrEqualTo(int argument, String argumentName, int comparedValue) throws IllegalArgumentException {
            // Equality passes here: isGreaterThanOrEqualTo(5, "count", 5) returns normally.
            if (argument < comparedValue) {
                throw new IllegalArgumentException(String.format("%s must be greater than or equal to %d.",
                        argumentName, comparedValue));
            }
        }
        
        /**
         * Checks if the specified number is less than the specified value.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @param comparedValue the compared value. 
         * @throws IllegalArgumentException throws if the number is greater than or equal to the compared value.
         */
        public static void isLessThan(int argument, String argumentName, int comparedValue) throws IllegalArgumentException {
            // Equality fails here: isLessThan(5, "count", 5) throws "count must be less than 5."
            if (argument >= comparedValue) {
                throw new IllegalArgumentException(String.format("%s must be less than %d.",
                        argumentName, comparedValue));
            }
        }
        
        /**
         * Checks if the specified number is less than or equal to the specified value.
         * @param argument the argument value.
         * @param argumentName the argument name.
         * @param comparedValue the compared value. 
         * @throws IllegalArgumentException throws if the number is greater than the compared value.
         */
        public static void isLessThanOrEqualTo(int argument, String argumentName, int comparedValue) throws IllegalArgumentException {
            // Equality passes here; only values above comparedValue throw.
            if (argument > comparedValue) {
                throw new IllegalArgumentException(String.format("%s must be less than or equal to %d.",
                        argumentName, comparedValue));
            }
        }
    }
}
