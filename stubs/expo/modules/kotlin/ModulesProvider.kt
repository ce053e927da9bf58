// Stand-in for Expo's expo-modules-core (an npm package, no Maven artifact): the generated provider
// of the app's Expo modules.
package expo.modules.kotlin

interface ModulesProvider
