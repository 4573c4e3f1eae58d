/*
 * Lists distance units whose toString returns a lowercase English word. When a constant is passed
 * as a Retrofit @Query value, as in ApiInterface, that word is sent to the server, not the
 * constant's name.
 */
package eu.valdero.myway.modello.enumerators;

public enum DistanceUnit {
    KILOMETRI {
        public String toString() {
            return "kilometers";
        }
    },
    METRI {
        public String toString() {
            return "meters";
        }
    },
    MIGLIA {
        public String toString() {
            return "miles";
        }
    },
    PIEDI {
        public String toString() {
            return "feet";
        }
    },
    RADIANTI {
        public String toString() {
            return "radians";
        }
    },
    GRADI {
        public String toString() {
            return "degrees";
        }
    }
}
