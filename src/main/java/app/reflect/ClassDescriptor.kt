package app.reflect

typealias ClassDescriptor = kotlin.reflect.KDeclarationContainer
